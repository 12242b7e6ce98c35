/*
 * Holds the one JDBC connection that preparar turns into parameterised statements for every
 * repository and test. conexao() must run before the first preparar.
 */
package br.com.jaldevex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.LocalDate;

/**
 * Conexão com o banco MariaDB local, definida pelas propriedades db.url, db.user e db.password.
 */
public class ConexaoBD {

    /**
     * Null until conexao() succeeds; a later successful call replaces it.
     */
    private Connection conexao;

    public void conexao() {
        try {
            conexao = DriverManager.getConnection(
                    System.getProperty("db.url", "jdbc:mariadb://localhost:3306/catraca"),
                    System.getProperty("db.user", "catraca"),
                    System.getProperty("db.password", "catraca"));
        } catch (SQLException ex) {
            // A failure is only logged, so the caller sees no exception here.
            Logger.getLogger(ConexaoBD.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Prepara o comando com seus parâmetros; datas Joda vão como java.sql.Date.
     */
    public PreparedStatement preparar(String sql, Object... parametros) throws SQLException {
        PreparedStatement ps = conexao.prepareStatement(sql);
        for (int i = 0; i < parametros.length; i++) {
            Object parametro = parametros[i];
            // JDBC counts parameters from 1. A Joda date goes through its ISO text, such as
            // 2027-01-31, into Date.valueOf.
            ps.setObject(i + 1, parametro instanceof LocalDate ? java.sql.Date.valueOf(parametro.toString()) : parametro);
        }
        return ps;
    }
}
