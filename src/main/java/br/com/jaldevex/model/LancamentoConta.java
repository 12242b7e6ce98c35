/*
 * An immutable value for one person's account entry: a due date and a payment date, with equals
 * and hashCode over all four fields.
 */
package br.com.jaldevex.model;

import java.util.Objects;

import org.joda.time.LocalDate;

public class LancamentoConta {

    private final Integer id;
    private final Integer pessoaId;
    private final LocalDate dataVencimento;
    /**
     * Null when the row has no data_pagamento; the repository maps NULL to null in both
     * directions.
     */
    private final LocalDate dataPagamento;

    public LancamentoConta(Integer id, Integer pessoaId, LocalDate dataVencimento, LocalDate dataPagamento) {
        this.id = id;
        this.pessoaId = pessoaId;
        this.dataVencimento = dataVencimento;
        this.dataPagamento = dataPagamento;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPessoaId() {
        return pessoaId;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public LocalDate getDataPagamento() {
        return dataPagamento;
    }

    /**
     * Two entries with null payment dates are equal if the other fields match. A null against a
     * set date is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LancamentoConta)) {
            return false;
        }
        LancamentoConta l = (LancamentoConta) o;
        return Objects.equals(id, l.id) && Objects.equals(pessoaId, l.pessoaId)
                && Objects.equals(dataVencimento, l.dataVencimento) && Objects.equals(dataPagamento, l.dataPagamento);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, pessoaId, dataVencimento, dataPagamento);
    }
}
