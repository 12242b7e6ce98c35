/*
 * Loads and stores exame_fisico rows, converting data_validade between java.sql.Date and Joda
 * LocalDate in each direction.
 */
package br.com.jaldevex.repository;

import br.com.jaldevex.ConexaoBD;
import br.com.jaldevex.model.ExameFisico;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class ExameFisicoRepository {

    public List<ExameFisico> todos(ConexaoBD connect) throws SQLException {
        List<ExameFisico> examesFisico = new ArrayList<>();
        ResultSet rs = connect.preparar("SELECT * FROM exame_fisico").executeQuery();
        while (rs.next()) {
            // fromDateFields reads the Date's year, month and day in the JVM default zone, not in
            // Joda's default zone. It rejects null, so data_validade must be set.
            examesFisico.add(new ExameFisico(rs.getInt("id"), rs.getInt("pessoa_id"), LocalDate.fromDateFields(rs.getDate("data_validade"))));
        }
        return examesFisico;
    }

    public void salvar(ExameFisico exameFisico, ConexaoBD connect) throws SQLException {
        // preparar turns the LocalDate into a java.sql.Date. The id comes last here and in the
        // UPDATE.
        connect.preparar("INSERT INTO exame_fisico (pessoa_id, data_validade, id) VALUES (?, ?, ?)",
                exameFisico.getPessoaId(), exameFisico.getDataValidade(), exameFisico.getId()).executeUpdate();
    }

    public void alterar(ExameFisico exameFisico, ConexaoBD connect) throws SQLException {
        connect.preparar("UPDATE exame_fisico SET pessoa_id = ?, data_validade = ? WHERE id = ?",
                exameFisico.getPessoaId(), exameFisico.getDataValidade(), exameFisico.getId()).executeUpdate();
    }
}
