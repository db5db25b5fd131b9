/*
 * Holds one congress day as six values fixed by the constructor.
 */
package allarel.app.cadenazzi.objetos;

/**
 * One day of the congress; fecha is the yyyy-MM-dd date sent to agenda.php.
 */
public class Jornada {
    private Integer id;
    private String diasemana;
    private String dianumero;
    private String mes;
    private String anio;
    private String fecha;

    /**
     * The day, month and year parts are passed beside fecha and nothing keeps them consistent: a
     * dianumero naming a different day than fecha is accepted.
     */
    public Jornada(Integer id, String diasemana, String dianumero, String mes, String anio, String fecha) {
        this.id = id;
        this.diasemana = diasemana;
        this.dianumero = dianumero;
        this.mes = mes;
        this.anio = anio;
        this.fecha = fecha;
    }

    public Integer getId() {
        return id;
    }

    public String getDiasemana() {
        return diasemana;
    }

    public String getDianumero() {
        return dianumero;
    }

    public String getMes() {
        return mes;
    }

    public String getFecha() {
        return fecha;
    }
}
