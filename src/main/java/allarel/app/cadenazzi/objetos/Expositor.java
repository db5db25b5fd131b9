/*
 * Holds one exhibitor as nine values set once by the constructor and read through matching
 * getters, with no setters.
 */
package allarel.app.cadenazzi.objetos;

/**
 * One exhibitor, as the exhibitor and activity endpoints send it.
 */
public class Expositor {
    /**
     * Boxed, so an absent id can be null.
     */
    private Integer id;
    private String email;
    private String nombre;
    private String titulo;
    private String ocupacion;
    private String pais;
    private String biografia;
    private String poster;
    private String foto;

    /**
     * Eight Strings follow the id in order; swapping two, such as email and nombre, compiles but
     * fills the wrong fields.
     */
    public Expositor(Integer id, String email, String nombre, String titulo, String ocupacion, String pais, String biografia, String poster, String foto) {
        this.id = id;
        this.email = email;
        this.nombre = nombre;
        this.titulo = titulo;
        this.ocupacion = ocupacion;
        this.pais = pais;
        this.biografia = biografia;
        this.poster = poster;
        this.foto = foto;
    }

    public Integer getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getOcupacion() {
        return ocupacion;
    }

    public String getPais() {
        return pais;
    }

    public String getBiografia() {
        return biografia;
    }

    /**
     * poster and foto are kept as plain strings; nothing here checks their form or that they are
     * present.
     */
    public String getPoster() {
        return poster;
    }

    public String getFoto() {
        return foto;
    }
}
