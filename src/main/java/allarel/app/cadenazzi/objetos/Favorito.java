/*
 * Holds one stored favourite as ten values fixed by the constructor and read through getters.
 */
package allarel.app.cadenazzi.objetos;

/**
 * One row of the Favorito table.
 */
public class Favorito {
    /**
     * The fields mirror FavoritosAdapter's column keys in the same order, from _id to anio.
     */
    private Integer id;
    private String evento;
    private String actividad;
    private String lugar;
    private String fecha;
    private String horario;
    private String diasemana;
    private String dianumero;
    private String mes;
    private String anio;

    /**
     * Parameters follow fetchAllTodos's projection, so cursor columns 0 to 9 map straight onto
     * them, e.g. column 0 (_id) to id and column 9 to anio.
     */
    public Favorito(Integer id, String evento, String actividad, String lugar, String fecha, String horario, String diasemana, String dianumero, String mes, String anio) {
        this.id = id;
        this.evento = evento;
        this.actividad = actividad;
        this.lugar = lugar;
        this.fecha = fecha;
        this.horario = horario;
        this.diasemana = diasemana;
        this.dianumero = dianumero;
        this.mes = mes;
        this.anio = anio;
    }

    public Integer getId() {
        return id;
    }

    public String getActividad() {
        return actividad;
    }

    public String getLugar() {
        return lugar;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHorario() {
        return horario;
    }

    /**
     * Lower-case s, unlike Agenda's getDiaSemana.
     */
    public String getDiasemana() {
        return diasemana;
    }

    public String getDianumero() {
        return dianumero;
    }

    public String getMes() {
        return mes;
    }
}
