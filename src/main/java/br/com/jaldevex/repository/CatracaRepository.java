/*
 * Maps the catraca table to Catraca values and back. Insert and update share one argument array
 * from campos, so the column lists of both statements must keep the same order.
 */
package br.com.jaldevex.repository;

import br.com.jaldevex.ConexaoBD;
import br.com.jaldevex.model.Catraca;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CatracaRepository {

    public List<Catraca> todos(ConexaoBD connect) throws SQLException {
        List<Catraca> catracas = new ArrayList<>();
        ResultSet rs = connect.preparar("SELECT * FROM catraca").executeQuery();
        while (rs.next()) {
            // A NULL tempo_bloqueio comes back as 0 through getInt, while NULL strings stay null.
            catracas.add(new Catraca(rs.getInt("id"), rs.getString("descricao"), rs.getString("ip"),
                    rs.getString("status"), rs.getInt("tempo_bloqueio")));
        }
        return catracas;
    }

    public void salvar(Catraca catraca, ConexaoBD connect) throws SQLException {
        connect.preparar("INSERT INTO catraca (descricao, ip, status, tempo_bloqueio, id) VALUES (?, ?, ?, ?, ?)",
                campos(catraca)).executeUpdate();
    }

    public void alterar(Catraca catraca, ConexaoBD connect) throws SQLException {
        connect.preparar("UPDATE catraca SET descricao = ?, ip = ?, status = ?, tempo_bloqueio = ? WHERE id = ?",
                campos(catraca)).executeUpdate();
    }

    /**
     * It removes by id alone, so the caller need not load the row first.
     */
    public void excluir(Integer id, ConexaoBD connect) throws SQLException {
        connect.preparar("DELETE FROM catraca WHERE id = ?", id).executeUpdate();
    }

    /**
     * The id comes last: it fills the INSERT's final column and the UPDATE's WHERE id = ?. The
     * array is passed straight through as the varargs.
     */
    private Object[] campos(Catraca catraca) {
        return new Object[]{catraca.getDescricao(), catraca.getIp(), catraca.getStatus(), catraca.getTempoBloqueio(), catraca.getId()};
    }
}
