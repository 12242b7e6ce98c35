/*
 * Maps lancamento_conta rows to LancamentoConta values and back, converting both dates between
 * java.sql.Date and Joda. A missing payment date passes as null in both directions.
 */
package br.com.jaldevex.repository;

import br.com.jaldevex.ConexaoBD;
import br.com.jaldevex.model.LancamentoConta;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class LancamentoContaRepository {

    public List<LancamentoConta> todos(ConexaoBD connect) throws SQLException {
        List<LancamentoConta> lancamentos = new ArrayList<>();
        ResultSet rs = connect.preparar("SELECT * FROM lancamento_conta").executeQuery();
        while (rs.next()) {
            // It is read first so that the null check below can skip fromDateFields, which rejects
            // null. data_vencimento gets no such check and must be set.
            Date pagamento = rs.getDate("data_pagamento");
            lancamentos.add(new LancamentoConta(rs.getInt("id"), rs.getInt("pessoa_id"),
                    LocalDate.fromDateFields(rs.getDate("data_vencimento")),
                    pagamento == null ? null : LocalDate.fromDateFields(pagamento)));
        }
        return lancamentos;
    }

    public void salvar(LancamentoConta lancamentoConta, ConexaoBD connect) throws SQLException {
        // A null dataPagamento is passed on as null; a set one becomes a java.sql.Date in
        // preparar.
        connect.preparar("INSERT INTO lancamento_conta (pessoa_id, data_vencimento, data_pagamento, id) VALUES (?, ?, ?, ?)",
                campos(lancamentoConta)).executeUpdate();
    }

    public void alterar(LancamentoConta lancamentoConta, ConexaoBD connect) throws SQLException {
        connect.preparar("UPDATE lancamento_conta SET pessoa_id = ?, data_vencimento = ?, data_pagamento = ? WHERE id = ?",
                campos(lancamentoConta)).executeUpdate();
    }

    /**
     * It takes the whole entry but uses only its id.
     */
    public void excluir(LancamentoConta lancamentoConta, ConexaoBD connect) throws SQLException {
        connect.preparar("DELETE FROM lancamento_conta WHERE id = ?", lancamentoConta.getId()).executeUpdate();
    }

    /**
     * The order matches both statements: the three data columns, then the id, which fills the
     * INSERT's last column or the UPDATE's WHERE.
     */
    private Object[] campos(LancamentoConta lancamentoConta) {
        return new Object[]{lancamentoConta.getPessoaId(), lancamentoConta.getDataVencimento(),
            lancamentoConta.getDataPagamento(), lancamentoConta.getId()};
    }
}
