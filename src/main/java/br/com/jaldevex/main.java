/*
 * Configures log4j console logging, creates FrmClient, then starts the background database sync
 * thread.
 */
package br.com.jaldevex;

import java.sql.SQLException;

import org.apache.log4j.BasicConfigurator;

public class main {
    public static void main(String[] args) throws SQLException {
        BasicConfigurator.configure();
        new FrmClient();
        new ThreadAtualizacaoInformacoes();
        
    }
    
    
}
