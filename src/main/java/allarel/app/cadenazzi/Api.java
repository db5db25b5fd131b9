/*
 * Holds the app's server addresses and event labels as string constants, each built at class load
 * by joining two base addresses with fixed path pieces. The first base ends in an action query
 * parameter. Each name after it selects an action, and a name ending in '=' expects the next
 * parameter's value to be appended. The second base is a folder: some scripts sit under the apis/
 * segment and others directly in the folder.
 */
package allarel.app.cadenazzi;

public class Api {
    // URL principal de la Api
    private static final String ROOT_URL = "http://legacy-api.example/movil/Api.php?apicall=";
    private static final String ROOT_URL_FULL = "https://congress-app.example/app/";

    /**
     * Ends in 'usuario=', so a user value goes right after it. The other constants here that end
     * in '=' work the same way.
     */
    public static final String URL_CREATE_SUSCRIPCION = ROOT_URL + "createsuscripcion&usuario=";
    public static final String URL_READ_MATERIAS  = ROOT_URL + "getmaterias";
    public static final String URL_FILTRA_MATERIAS = ROOT_URL + "filtrarmaterias&filtro=";
    public static final String URL_SUSCRIPCIONES = ROOT_URL + "getsuscripciones&usuario=";
    public static final String URL_DELETE_MATERIA  = ROOT_URL + "deletemateria&usuario=";
    public static final String URL_BORRAR_SUSCRIPCION = ROOT_URL + "deletesuscripcion&usuario=";

    /**
     * These action URLs share the query base. Only delete carries a trailing 'id=' for the caller
     * to complete.
     */
    public static final String URL_READ_HEROES = ROOT_URL + "getheroes";
    public static final String URL_CREATE_HERO = ROOT_URL + "createhero";
    public static final String URL_UPDATE_HERO = ROOT_URL + "updatehero";
    public static final String URL_DELETE_HERO = ROOT_URL + "deletehero&id=";

    /**
     * Path segment placed between the folder base and the script name, e.g. URL_AGENDA is the
     * folder base, then apis/, then agenda.php.
     */
    private static final String URL_API = "apis/";
    /**
     * Ends in '/', so a file name can be appended directly.
     */
    public static final String URL_FOTOS = ROOT_URL_FULL+"fotos/";
    public static final String URL_EXPOSITORES = ROOT_URL_FULL+URL_API+"expositores.php";
    public static final String URL_EXPOSITORES_PAGINADOS = ROOT_URL_FULL+URL_API+"expositorespaginados.php";
    public static final String URL_AGENDA = ROOT_URL_FULL+URL_API+"agenda.php";
    public static final String URL_EVENTO = ROOT_URL_FULL+URL_API+"evento.php";
    public static final String URL_EVENTO_SIMPLE = ROOT_URL_FULL+URL_API+"eventosimple.php";
    public static final String URL_POSTERS_AGENDA_PAGINADOS = ROOT_URL_FULL+URL_API+"postersagendapag.php";
    public static final String URL_POSTERS = ROOT_URL_FULL+URL_API+"posterspaginados.php";
    //Usuarios personalizados
    public static final String URL_REGISTRAR_USUARIO = ROOT_URL_FULL+"registrar_user.php";
    /**
     * Unlike the other user scripts, authentication sits under the apis/ segment.
     */
    public static final String URL_AUTENTICAR = ROOT_URL_FULL+URL_API+"validauser.php";

    public static final String URL_LOGIN_USUARIO = ROOT_URL_FULL+"loginusuario.php";
    public static final String URL_MANTENER_CLAVE = ROOT_URL_FULL+"mant_clave.php";
    public static final String URL_ACTUALIZAR_USUARIO = ROOT_URL_FULL+"actualizar_user.php";
    public static final String URL_ACTUALIZAR_CANALES = ROOT_URL_FULL+"personalizar.php";
    public static final String URL_PERFIL_USUARIO = ROOT_URL_FULL+"perfil_usuario.php";
    public static final String URL_NUEVO_TOKEN = ROOT_URL_FULL+"actualizar_token.php";
    public static final String URL_ACTUALIZAR_VERSION = ROOT_URL_FULL+"mant_version.php";

    //Parametros generales
    public static final String EVENTO = "ALLAREL - XVIII Congreso de la Sociedad Argentina de Microbiología General - 2023";
    public static final String LUGAR = "Chapadmalal - Bs. As. Argentina";
    public static final String HOSPEDAJE = "R.C.T. Club Vacacional & Spa";
    /**
     * Event identifier stored as text rather than as a number.
     */
    public static final String ID_EVENTO = "2";
}
