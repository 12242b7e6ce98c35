/*
 * An immutable value holding a person id and a Joda validity date, shaped like ExameFisico but
 * kept for its own table; equals and hashCode cover all three fields.
 */
package br.com.jaldevex.model;

import java.util.Objects;

import org.joda.time.LocalDate;

public class ExameMedico {

    private final Integer id;
    private final Integer pessoaId;
    private final LocalDate dataValidade;

    public ExameMedico(Integer id, Integer pessoaId, LocalDate dataValidade) {
        this.id = id;
        this.pessoaId = pessoaId;
        this.dataValidade = dataValidade;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPessoaId() {
        return pessoaId;
    }

    public LocalDate getDataValidade() {
        return dataValidade;
    }

    /**
     * Null fields compare equal to null fields. An argument that is not an ExameMedico gives
     * false, even an ExameFisico with the same values.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExameMedico)) {
            return false;
        }
        ExameMedico e = (ExameMedico) o;
        return Objects.equals(id, e.id) && Objects.equals(pessoaId, e.pessoaId) && Objects.equals(dataValidade, e.dataValidade);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, pessoaId, dataValidade);
    }
}
