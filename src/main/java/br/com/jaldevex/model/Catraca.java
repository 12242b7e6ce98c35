/*
 * An immutable value for one catraca row, compared field by field so that tests can check
 * repository lists with equals.
 */
package br.com.jaldevex.model;

import java.util.Objects;

public class Catraca {

    private final Integer id;
    private final String descricao;
    private final String ip;
    private final String status;
    /**
     * It is read through getInt, so a NULL tempo_bloqueio arrives as 0 and not as null.
     */
    private final Integer tempoBloqueio;

    public Catraca(Integer id, String descricao, String ip, String status, Integer tempoBloqueio) {
        this.id = id;
        this.descricao = descricao;
        this.ip = ip;
        this.status = status;
        this.tempoBloqueio = tempoBloqueio;
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getIp() {
        return ip;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTempoBloqueio() {
        return tempoBloqueio;
    }

    /**
     * Equal only when all five fields match, nulls included; hashCode uses the same fields, so the
     * two stay consistent. A null argument fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Catraca)) {
            return false;
        }
        Catraca c = (Catraca) o;
        return Objects.equals(id, c.id) && Objects.equals(descricao, c.descricao) && Objects.equals(ip, c.ip)
                && Objects.equals(status, c.status) && Objects.equals(tempoBloqueio, c.tempoBloqueio);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, descricao, ip, status, tempoBloqueio);
    }
}
