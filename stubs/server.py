"""Stand-in for the congress's web API, which can't be had here.

Serves the endpoints the app calls from data.json (one congress), answering each request from its
parameters: it filters and pages the data. HTTPS on 127.0.0.1:443 with the certificate that
start.sh makes; the app reaches it through the hosts file that start.sh writes.
"""
import datetime
import json
import os
import ssl
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
FOTO = open(os.path.join(HERE, "..", "src", "main", "res", "drawable", "ic_cara_negra.png"), "rb").read()
DIAS = ["Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado", "Domingo"]
MESES = ["Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre",
         "Octubre", "Noviembre", "Diciembre"]


def actividad(a):
    """An agenda row with the fields the app reads, derived from the stored ones."""
    dia = datetime.date.fromisoformat(a["fecha"])
    desde = datetime.datetime.fromisoformat(a["fecha"] + "T" + a["hrdesde"])
    hasta = datetime.datetime.fromisoformat(a["fecha"] + "T" + a["hrhasta"])
    evento = next(e["nombre"] for e in DATA["eventos"] if e["id_evento"] == a["id_evento"])
    return dict(a, evento=evento, fdesde=a["fecha"], fhasta=a["fecha"],
                duracion=str(int((hasta - desde).total_seconds() // 60)),
                desdefull=a["fecha"] + " " + a["hrdesde"], hastafull=a["fecha"] + " " + a["hrhasta"],
                dianumero=a["fecha"][8:10], diasemana=DIAS[dia.weekday()], mes=MESES[dia.month - 1])


def buscar_actividad(id_agenda):
    return next((actividad(a) for a in DATA["agenda"] if str(a["id_agenda"]) == str(id_agenda)), None)


def poster(p):
    a = buscar_actividad(p["id_agenda"])
    return dict(p, evento=a["evento"], fecha=a["fecha"], conferencia=a["conferencia"],
                desde=a["hrdesde"], hasta=a["hrhasta"], lugar=a["lugar"])


def pagina(items, q):
    n, lote = int(q.get("pagina", "0")), int(q.get("lote", "5"))
    return items[n * lote:(n + 1) * lote]


def encabezado(a, **extra):
    if a is None:
        return dict(exito=0, mensaje="La actividad no existe", cantidad=0)
    campos = ("evento", "conferencia", "lugar", "dianumero", "diasemana", "mes", "hrdesde", "hrhasta", "resumen")
    return dict({k: a[k] for k in campos}, exito=1, mensaje="Actividad encontrada", **extra)


def responder(ruta, q):
    """Returns (status, content type, body) for one request; q holds the query and body values."""
    evento = str(q.get("id_evento", q.get("evento", "")))
    if ruta == "/app/apis/agenda.php":
        dia = [actividad(a) for a in DATA["agenda"] if a["fecha"] == q.get("dia") and str(a["id_evento"]) == evento]
        if not dia:
            return 200, dict(exito=0, mensaje="No hay actividades programadas para el dia " + str(q.get("dia")), Agenda=[])
        return 200, dict(exito=1, mensaje="Actividades del dia", Agenda=dia)
    if ruta == "/app/apis/evento.php":
        a = buscar_actividad(q.get("id_agenda"))
        gente = [e for e in DATA["expositores"] if a and a["id_agenda"] in e["agendas"]]
        return 200, encabezado(a, cantidad=len(gente), Participantes=[sin_agendas(e) for e in gente])
    if ruta == "/app/apis/eventosimple.php":
        a = buscar_actividad(q.get("id_agenda"))
        return 200, encabezado(a, cantidad=sum(1 for p in DATA["posters"] if a and p["id_agenda"] == a["id_agenda"]))
    if ruta == "/app/apis/postersagendapag.php":
        lista = [poster(p) for p in DATA["posters"] if str(p["id_agenda"]) == str(q.get("id_agenda"))
                 and str(p["id_evento"]) == evento]
        return 200, dict(exito=1, mensaje="Posters de la actividad", cantidad=len(lista), Posters=pagina(lista, q))
    if ruta == "/app/apis/posterspaginados.php":
        filtro = q.get("filtro", "").lower()
        lista = [poster(p) for p in DATA["posters"] if str(p["id_evento"]) == evento and
                 any(filtro in p[k].lower() for k in ("titulo", "nombre", "autores", "filiacion"))]
        return 200, dict(Posters=pagina(lista, q))
    if ruta == "/app/apis/expositorespaginados.php":
        lista = [sin_agendas(e) for e in DATA["expositores"] if str(e["id_evento"]) == evento]
        return 200, dict(Expositores=pagina(lista, q))
    if ruta == "/apis/alerta.php":
        falta = [k for k in ("titulo", "cuerpo", "remitente") if not q.get(k, "").strip()]
        if falta:
            return 200, dict(success=False, message="Faltan datos: " + ", ".join(falta))
        with open(os.path.join(HERE, "run", "alertas.log"), "a", encoding="utf-8") as log:
            log.write(json.dumps({k: q[k] for k in ("titulo", "cuerpo", "remitente")}, ensure_ascii=False) + "\n")
        return 200, dict(success=True, message="Alerta enviada")
    return 404, dict(error="No existe " + ruta)


def sin_agendas(e):
    return {k: v for k, v in e.items() if k != "agendas"}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def atender(self, cuerpo):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if cuerpo.startswith(b"{"):
            q.update(json.loads(cuerpo))
        elif cuerpo:
            q.update({k: v[0] for k, v in parse_qs(cuerpo.decode("utf-8")).items()})
        if url.path.startswith("/app/fotos/"):
            return self.enviar(200, "image/png", FOTO)
        status, obj = responder(url.path, q)
        self.enviar(status, "application/json; charset=utf-8", json.dumps(obj, ensure_ascii=False).encode("utf-8"))

    def enviar(self, status, tipo, datos):
        self.send_response(status)
        self.send_header("Content-Type", tipo)
        self.send_header("Content-Length", str(len(datos)))
        self.end_headers()
        self.wfile.write(datos)

    def do_GET(self):
        self.atender(b"")

    def do_POST(self):
        self.atender(self.rfile.read(int(self.headers.get("Content-Length", "0"))))


class Servidor(ThreadingHTTPServer):
    daemon_threads = True

    contexto = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)

    def finish_request(self, request, client_address):
        # The TLS handshake runs in the request's own thread, so an idle client blocks no one.
        super().finish_request(self.contexto.wrap_socket(request, server_side=True), client_address)


if __name__ == "__main__":
    Servidor.contexto.load_cert_chain(os.path.join(HERE, "run", "cert.pem"), os.path.join(HERE, "run", "key.pem"))
    Servidor(("127.0.0.1", 443), Handler).serve_forever()
