package br.com.jaldevex.repository;

import br.com.jaldevex.ConexaoBD;
import br.com.jaldevex.model.CatracaParametros;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CatracaParametrosRepository {

    public List<CatracaParametros> todos(ConexaoBD connect) throws SQLException {
        List<CatracaParametros> catracaParametros = new ArrayList<>();
        // There is no ORDER BY, so the list follows whatever order the database returns.
        ResultSet rs = connect.preparar("SELECT * FROM catraca_parametros").executeQuery();
        while (rs.next()) {
            // getInt turns a NULL column into 0.
            catracaParametros.add(new CatracaParametros(rs.getInt("id"), rs.getInt("catraca_id"), rs.getInt("parametro_catraca")));
        }
        return catracaParametros;
    }

    public void salvar(CatracaParametros catracaParametros, ConexaoBD connect) throws SQLException {
        // The id goes in explicitly and last, matching the UPDATE's parameter order below; nothing
        // here generates it.
        connect.preparar("INSERT INTO catraca_parametros (catraca_id, parametro_catraca, id) VALUES (?, ?, ?)",
                catracaParametros.getCatracaId(), catracaParametros.getParametroCatraca(), catracaParametros.getId()).executeUpdate();
    }

    public void alterar(CatracaParametros catracaParametros, ConexaoBD connect) throws SQLException {
        connect.preparar("UPDATE catraca_parametros SET catraca_id = ?, parametro_catraca = ? WHERE id = ?",
                catracaParametros.getCatracaId(), catracaParametros.getParametroCatraca(), catracaParametros.getId()).executeUpdate();
    }

    public void excluir(Integer id, ConexaoBD connect) throws SQLException {
        // Deleting an id that is not there changes no rows and raises nothing.
        connect.preparar("DELETE FROM catraca_parametros WHERE id = ?", id).executeUpdate();
    }
}
