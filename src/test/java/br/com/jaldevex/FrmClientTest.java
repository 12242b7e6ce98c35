/*
 * Seeds the catraca table with two rows through the repository, opens FrmClient and reads the
 * values back out of its table.
 */
package br.com.jaldevex;

import static org.junit.Assert.assertEquals;

import br.com.jaldevex.model.Catraca;
import br.com.jaldevex.repository.CatracaRepository;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

public class FrmClientTest {

    @Test
    public void listaAsCatracasGravadas() throws Exception {
        ConexaoBD connect = new ConexaoBD();
        connect.conexao();
        // Starting from an empty table makes the expected row count exactly 2.
        connect.preparar("DELETE FROM catraca").executeUpdate();
        new CatracaRepository().salvar(new Catraca(1, "Portaria", "127.0.0.1", "Offline", 5), connect);
        new CatracaRepository().salvar(new Catraca(2, "Piscina", "000.000.000.000", "Offline", 3), connect);

        FrmClient frmClient = new FrmClient();
        // It walks the frame's structure: the first content component, which is the scroll pane,
        // then its viewport's view.
        JTable tabela = (JTable) ((JScrollPane) frmClient.getContentPane().getComponent(0)).getViewport().getView();
        assertEquals(2, tabela.getRowCount());
        assertEquals("Portaria", tabela.getValueAt(0, 0));
        assertEquals("000.000.000.000", tabela.getValueAt(1, 1));
        // Column 3 holds the Integer from getTempoBloqueio, so it equals a boxed 3.
        assertEquals(3, tabela.getValueAt(1, 3));
        frmClient.dispose();
    }
}
