package br.com.jaldevex.repository;

import br.com.jaldevex.ConexaoBD;
import br.com.jaldevex.model.ExameMedico;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class ExameMedicoRepository {

    public List<ExameMedico> todos(ConexaoBD connect) throws SQLException {
        List<ExameMedico> examesMedico = new ArrayList<>();
        ResultSet rs = connect.preparar("SELECT * FROM exame_medico").executeQuery();
        while (rs.next()) {
            // A NULL data_validade makes fromDateFields throw IllegalArgumentException. A set date
            // keeps its calendar day, for example 2027-02-28.
            examesMedico.add(new ExameMedico(rs.getInt("id"), rs.getInt("pessoa_id"), LocalDate.fromDateFields(rs.getDate("data_validade"))));
        }
        return examesMedico;
    }

    public void salvar(ExameMedico exameMedico, ConexaoBD connect) throws SQLException {
        connect.preparar("INSERT INTO exame_medico (pessoa_id, data_validade, id) VALUES (?, ?, ?)",
                exameMedico.getPessoaId(), exameMedico.getDataValidade(), exameMedico.getId()).executeUpdate();
    }

    public void alterar(ExameMedico exameMedico, ConexaoBD connect) throws SQLException {
        // Updates at most the row with that id; an unknown id changes nothing and raises no error.
        connect.preparar("UPDATE exame_medico SET pessoa_id = ?, data_validade = ? WHERE id = ?",
                exameMedico.getPessoaId(), exameMedico.getDataValidade(), exameMedico.getId()).executeUpdate();
    }
}
