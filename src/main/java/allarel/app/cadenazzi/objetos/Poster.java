/*
 * Holds one poster together with its activity's details as sixteen values fixed by the constructor
 * and read through getters, with no setters.
 */
package allarel.app.cadenazzi.objetos;

/**
 * One poster, as the poster endpoints send it; favorito is "S" when it is stored in Misposters.
 */
public class Poster {
    /**
     * Three boxed ids head the fields, for the poster, its agenda entry and its event; any of them
     * can be null.
     */
    private Integer id_poster;
    private Integer id_agenda;
    private Integer id_evento;
    private String titulo;
    private String nombre;
    private String email;
    private String autores;
    private String filiacion;
    /**
     * link is a plain string, not a parsed address; whatever opens it must parse it.
     */
    private String link;
    private String evento;
    private String fecha;
    private String conferencia;
    private String desde;
    private String hasta;
    private String lugar;
    private String favorito;

    /**
     * Thirteen Strings follow the three ids in a fixed order, with desde and hasta after
     * conferencia, so a positional slip compiles unnoticed.
     */
    public Poster(Integer id_poster, Integer id_agenda, Integer id_evento, String titulo, String nombre, String email, String autores, String filiacion, String link, String evento, String fecha, String conferencia, String desde, String hasta, String lugar, String favorito) {
        this.id_poster = id_poster;
        this.id_agenda = id_agenda;
        this.id_evento = id_evento;
        this.titulo = titulo;
        this.nombre = nombre;
        this.email = email;
        this.autores = autores;
        this.filiacion = filiacion;
        this.link = link;
        this.evento = evento;
        this.fecha = fecha;
        this.conferencia = conferencia;
        this.desde = desde;
        this.hasta = hasta;
        this.lugar = lugar;
        this.favorito = favorito;
    }

    public Integer getId_poster() {
        return id_poster;
    }

    public Integer getId_agenda() {
        return id_agenda;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getEmail() {
        return email;
    }

    public String getAutores() {
        return autores;
    }

    public String getFiliacion() {
        return filiacion;
    }

    public String getLink() {
        return link;
    }

    public String getEvento() {
        return evento;
    }

    public String getFecha() {
        return fecha;
    }

    /**
     * Returned unchanged; it is a String to be compared, not a boolean.
     */
    public String getFavorito() {
        return favorito;
    }
}
