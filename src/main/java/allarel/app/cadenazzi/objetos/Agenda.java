/*
 * Holds one agenda activity as values fixed by the constructor and read through getters; there are
 * no setters, so a changed activity means a new object.
 */
package allarel.app.cadenazzi.objetos;

/**
 * One activity of the agenda, as agenda.php sends it; favorito is "S" when it is stored as a favourite.
 */
public class Agenda {
    /**
     * Boxed Integer, so an absent id can be null rather than 0.
     */
    private Integer id_agenda;
    private String evento;
    private String fecha;
    private String conferencia;
    private String fdesde;
    private String hrdesde;
    private String fhasta;
    private String hrhasta;
    private String lugar;
    private String resumen;
    private String duracion;
    private String desdefull;
    private String hastafull;
    private String dianumero;
    private String diasemana;
    private String mes;
    private String favorito;
    private String categoria;

    /**
     * Eighteen parameters in a fixed order, seventeen of them Strings, so swapping two such as
     * dianumero and diasemana compiles but stores each in the wrong field.
     */
    public Agenda(Integer id_agenda, String evento, String fecha, String conferencia, String fdesde, String hrdesde, String fhasta, String hrhasta, String lugar, String resumen, String duracion, String desdefull, String hastafull, String dianumero, String diasemana, String mes, String favorito, String categoria) {
        this.id_agenda = id_agenda;
        this.evento = evento;
        this.fecha = fecha;
        this.conferencia = conferencia;
        this.fdesde = fdesde;
        this.hrdesde = hrdesde;
        this.fhasta = fhasta;
        this.hrhasta = hrhasta;
        this.lugar = lugar;
        this.resumen = resumen;
        this.duracion = duracion;
        this.desdefull = desdefull;
        this.hastafull = hastafull;
        this.dianumero = dianumero;
        this.diasemana = diasemana;
        this.mes = mes;
        this.favorito = favorito;
        this.categoria = categoria;
    }

    public Integer getId_agenda() {
        return id_agenda;
    }

    public String getFecha() {
        return fecha;
    }

    public String getConferencia() {
        return conferencia;
    }

    /**
     * hrdesde and hrhasta are separate strings; any "from a to b" text is built by the caller.
     */
    public String getHrdesde() {
        return hrdesde;
    }

    public String getHrhasta() {
        return hrhasta;
    }

    public String getLugar() {
        return lugar;
    }

    public String getDianumero() {
        return dianumero;
    }

    /**
     * Spelled getDiaSemana with a capital S, unlike getDiasemana in Favorito and Jornada.
     */
    public String getDiaSemana() {
        return diasemana;
    }

    public String getMes() {
        return mes;
    }

    public String getFavorito() {
        return favorito;
    }

    public String getCategoria() {
        return categoria;
    }
}
