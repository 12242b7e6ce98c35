/*
 * An immutable value for a person row and its identifiers, compared on all six fields so that
 * tests can assert whole lists.
 */
package br.com.jaldevex.model;

import java.math.BigDecimal;
import java.util.Objects;

public class Pessoa {

    private final Integer id;
    private final String nome;
    /**
     * BigDecimal lets long numbers such as 7891234567890 pass through without int overflow.
     */
    private final BigDecimal barcode;
    /**
     * It is kept as an Integer but read through getInt, so a NULL column comes back as 0.
     */
    private final Integer rfid;
    private final Integer biometria;
    private final BigDecimal cpf;

    public Pessoa(Integer id, String nome, BigDecimal barcode, Integer rfid, Integer biometria, BigDecimal cpf) {
        this.id = id;
        this.nome = nome;
        this.barcode = barcode;
        this.rfid = rfid;
        this.biometria = biometria;
        this.cpf = cpf;
    }

    public Integer getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public BigDecimal getBarcode() {
        return barcode;
    }

    public Integer getRfid() {
        return rfid;
    }

    public Integer getBiometria() {
        return biometria;
    }

    public BigDecimal getCpf() {
        return cpf;
    }

    /**
     * BigDecimal.equals counts scale: 12345678901 and 12345678901.0 differ, so a value read back
     * with a scale would not match a literal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pessoa)) {
            return false;
        }
        Pessoa p = (Pessoa) o;
        return Objects.equals(id, p.id) && Objects.equals(nome, p.nome) && Objects.equals(barcode, p.barcode)
                && Objects.equals(rfid, p.rfid) && Objects.equals(biometria, p.biometria) && Objects.equals(cpf, p.cpf);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, nome, barcode, rfid, biometria, cpf);
    }
}
