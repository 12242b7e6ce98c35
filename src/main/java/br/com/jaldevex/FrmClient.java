/*
 * At construction it opens its own ConexaoBD, loads every catraca row through CatracaRepository
 * into a four-column model in list order, and shows the table; nothing here reloads the rows
 * later.
 */
package br.com.jaldevex;

import br.com.jaldevex.model.Catraca;
import br.com.jaldevex.repository.CatracaRepository;

import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Janela do cliente: lista as catracas gravadas no banco local.
 */
public class FrmClient extends JFrame {

    public FrmClient() throws SQLException {
        super("Catracas do clube");
        ConexaoBD connect = new ConexaoBD();
        connect.conexao();
        DefaultTableModel modelo = new DefaultTableModel(new Object[]{"Descrição", "IP", "Status", "Tempo de bloqueio"}, 0);
        for (Catraca catraca : new CatracaRepository().todos(connect)) {
            modelo.addRow(new Object[]{catraca.getDescricao(), catraca.getIp(), catraca.getStatus(), catraca.getTempoBloqueio()});
        }
        // The scroll pane is the content pane's first component, and FrmClientTest relies on that
        // to reach the table.
        add(new JScrollPane(new JTable(modelo)));
        // Closing the window ends the JVM.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        pack();
        setVisible(true);
    }
}
