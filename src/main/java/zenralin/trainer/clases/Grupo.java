/*
 * Holds one group's data: its id, name, device identifier, admin flag, count and owner user id.
 * GrupoMain fills instances from the server's JSON array through Gson, which matches JSON keys to
 * these field names.
 */
package zenralin.trainer.clases;

public class Grupo {

    /**
     * Gson reads these fields by name, so renaming one makes that value fall back to its default
     * (0 or null) when parsing.
     */
    int idGrupo;
    String nombre;
    int esadmin;
    int cant;
    String imei;
    int iduserdata;

    /**
     * Sets only four fields, so cant and iduserdata stay 0 until a setter or Gson fills them.
     */
    public Grupo(int id, String titulo, String imei, int esAdmin) {
        this.idGrupo = id;
        this.nombre = titulo;
        this.imei = imei;
        this.esadmin = esAdmin;
    }

    public int getIdGrupo() {
        return idGrupo;
    }

    public void setIdGrupo(int idGrupo) {
        this.idGrupo = idGrupo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String titulo) {
        this.nombre = titulo;
    }

    public int getCant() {
        return cant;
    }

    public void setCant(int cant) {
        this.cant = cant;
    }

    public int getEsadmin() {
        return esadmin;
    }

    public void setEsadmin(int esadmin) {
        this.esadmin = esadmin;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getIduserdata() {
        return iduserdata;
    }

    public void setIduserdata(int iduserdata) {
        this.iduserdata = iduserdata;
    }

}
