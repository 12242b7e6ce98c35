/*
 * Lists, inserts and updates usuario rows through the shared ConexaoBD, mapping each row to a
 * Usuario value.
 */
package br.com.jaldevex.repository;

import br.com.jaldevex.ConexaoBD;
import br.com.jaldevex.model.Usuario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UsuarioRepository {

    public List<Usuario> todos(ConexaoBD connect) throws SQLException {
        List<Usuario> usuarios = new ArrayList<>();
        ResultSet rs = connect.preparar("SELECT * FROM usuario").executeQuery();
        while (rs.next()) {
            // A NULL pessoa_id reads as 0 through getInt; tipo_usuario stays a raw string.
            usuarios.add(new Usuario(rs.getInt("id"), rs.getInt("pessoa_id"), rs.getString("tipo_usuario")));
        }
        return usuarios;
    }

    public void salvar(Usuario usuario, ConexaoBD connect) throws SQLException {
        // The arguments follow the placeholders: pessoa_id, then tipo_usuario, then the explicit
        // id. This is the same order the UPDATE below needs for its WHERE clause.
        connect.preparar("INSERT INTO usuario (pessoa_id, tipo_usuario, id) VALUES (?, ?, ?)",
                usuario.getPessoaId(), usuario.getTipoUsuario(), usuario.getId()).executeUpdate();
    }

    public void alterar(Usuario usuario, ConexaoBD connect) throws SQLException {
        connect.preparar("UPDATE usuario SET pessoa_id = ?, tipo_usuario = ? WHERE id = ?",
                usuario.getPessoaId(), usuario.getTipoUsuario(), usuario.getId()).executeUpdate();
    }
}
