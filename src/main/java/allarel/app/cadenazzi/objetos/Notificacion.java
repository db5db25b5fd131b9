/*
 * Holds one stored notice as ten values fixed by the constructor and read through getters.
 */
package allarel.app.cadenazzi.objetos;

/**
 * One row of the Notificacion table.
 */
public class Notificacion {
    private Integer id;
    /**
     * A second boxed id beside the row id; either can be null.
     */
    private Integer trans_id;
    private String titulo;
    private String cuerpo;
    private String link;
    private String fecha;
    private String tipo;
    private String remitente;
    /**
     * leido is a String, not a boolean; this class does not interpret it.
     */
    private String leido;
    private String imagen;

    /**
     * Two ids come first, then eight Strings in order; swapping titulo and cuerpo compiles but
     * stores each in the other's field.
     */
    public Notificacion(Integer id, Integer trans_id, String titulo, String cuerpo, String link, String fecha, String tipo, String remitente, String leido, String imagen) {
        this.id = id;
        this.trans_id = trans_id;
        this.titulo = titulo;
        this.cuerpo = cuerpo;
        this.link = link;
        this.fecha = fecha;
        this.tipo = tipo;
        this.remitente = remitente;
        this.leido = leido;
        this.imagen = imagen;
    }

    public Integer getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public String getFecha() {
        return fecha;
    }

    public String getRemitente() {
        return remitente;
    }

    public String getImagen() {
        return imagen;
    }
}
