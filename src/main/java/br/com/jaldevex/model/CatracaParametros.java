/*
 * An immutable value that links a catraca id to a parametro_catraca number, with equals and
 * hashCode over all three fields for list comparisons.
 */
package br.com.jaldevex.model;

import java.util.Objects;

public class CatracaParametros {

    private final Integer id;
    private final Integer catracaId;
    private final Integer parametroCatraca;

    public CatracaParametros(Integer id, Integer catracaId, Integer parametroCatraca) {
        this.id = id;
        this.catracaId = catracaId;
        this.parametroCatraca = parametroCatraca;
    }

    public Integer getId() {
        return id;
    }

    public Integer getCatracaId() {
        return catracaId;
    }

    public Integer getParametroCatraca() {
        return parametroCatraca;
    }

    /**
     * The comparison is null-safe: two objects with all fields null are equal. Anything that is
     * not a CatracaParametros, null included, is not.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CatracaParametros)) {
            return false;
        }
        CatracaParametros c = (CatracaParametros) o;
        return Objects.equals(id, c.id) && Objects.equals(catracaId, c.catracaId) && Objects.equals(parametroCatraca, c.parametroCatraca);
    }

    @Override
    public int hashCode() {
        // It hashes the same fields as equals, so equal objects hash alike.
        return Objects.hash(id, catracaId, parametroCatraca);
    }
}
