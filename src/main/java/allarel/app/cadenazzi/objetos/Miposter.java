/*
 * Holds one saved poster as nine values fixed by the constructor and read through getters.
 */
package allarel.app.cadenazzi.objetos;

/**
 * One row of the Misposters table.
 */
public class Miposter {
    /**
     * Two boxed ids, id_poster then id_agenda; swapping them compiles and stores each in the
     * other's field.
     */
    private Integer id_poster;
    private Integer id_agenda;
    private String evento;
    private String titulo;
    private String nombre;
    private String email;
    private String autores;
    private String filiacion;
    private String link;

    /**
     * The order differs from Poster's constructor: evento comes before titulo and there is no
     * id_evento, so copying from a Poster needs each field mapped by name.
     */
    public Miposter(Integer id_poster, Integer id_agenda, String evento, String titulo, String nombre, String email, String autores, String filiacion, String link) {
        this.id_poster = id_poster;
        this.id_agenda = id_agenda;
        this.evento = evento;
        this.titulo = titulo;
        this.nombre = nombre;
        this.email = email;
        this.autores = autores;
        this.filiacion = filiacion;
        this.link = link;
    }

    public Integer getId_poster() {
        return id_poster;
    }

    public String getEvento() {
        return evento;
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
}
