/*
 * An immutable value that ties a user id to a person id and a tipo_usuario string, with equals and
 * hashCode on all three and a readable toString.
 */
package br.com.jaldevex.model;

import java.util.Objects;

public class Usuario {

    private final Integer id;
    private final Integer pessoaId;
    private final String tipoUsuario;

    public Usuario(Integer id, Integer pessoaId, String tipoUsuario) {
        this.id = id;
        this.pessoaId = pessoaId;
        this.tipoUsuario = tipoUsuario;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPessoaId() {
        return pessoaId;
    }

    public String getTipoUsuario() {
        return tipoUsuario;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Usuario)) {
            return false;
        }
        Usuario u = (Usuario) o;
        return Objects.equals(id, u.id) && Objects.equals(pessoaId, u.pessoaId) && Objects.equals(tipoUsuario, u.tipoUsuario);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, pessoaId, tipoUsuario);
    }

    @Override
    public String toString() {
        // It gives, for example, Usuario 1 (pessoa 1, socio), which JUnit prints when a list
        // comparison fails. A null field prints as null.
        return "Usuario " + id + " (pessoa " + pessoaId + ", " + tipoUsuario + ")";
    }
}
