/*
 * Reads and writes the pessoa table. The shared campos array keeps the INSERT and UPDATE
 * parameters in one order, with the id last in both.
 */
package br.com.jaldevex.repository;

import br.com.jaldevex.ConexaoBD;
import br.com.jaldevex.model.Pessoa;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PessoaRepository {

    public List<Pessoa> todos(ConexaoBD connect) throws SQLException {
        List<Pessoa> pessoas = new ArrayList<>();
        ResultSet rs = connect.preparar("SELECT * FROM pessoa").executeQuery();
        while (rs.next()) {
            // NULL handling is mixed: getBigDecimal keeps a NULL barcode or cpf as null, while
            // getInt turns a NULL rfid or biometria into 0.
            pessoas.add(new Pessoa(rs.getInt("id"), rs.getString("nome"), rs.getBigDecimal("barcode"),
                    rs.getInt("rfid"), rs.getInt("biometria"), rs.getBigDecimal("cpf")));
        }
        return pessoas;
    }

    public void salvar(Pessoa pessoa, ConexaoBD connect) throws SQLException {
        connect.preparar("INSERT INTO pessoa (nome, barcode, rfid, biometria, cpf, id) VALUES (?, ?, ?, ?, ?, ?)",
                campos(pessoa)).executeUpdate();
    }

    public void alterar(Pessoa pessoa, ConexaoBD connect) throws SQLException {
        connect.preparar("UPDATE pessoa SET nome = ?, barcode = ?, rfid = ?, biometria = ?, cpf = ? WHERE id = ?",
                campos(pessoa)).executeUpdate();
    }

    public void excluir(Pessoa pessoa, ConexaoBD connect) throws SQLException {
        // Only the id of the given Pessoa is used.
        connect.preparar("DELETE FROM pessoa WHERE id = ?", pessoa.getId()).executeUpdate();
    }

    private Object[] campos(Pessoa pessoa) {
        // Six values fill six placeholders, so adding a column means changing this array and both
        // statements together.
        return new Object[]{pessoa.getNome(), pessoa.getBarcode(), pessoa.getRfid(), pessoa.getBiometria(), pessoa.getCpf(), pessoa.getId()};
    }
}
