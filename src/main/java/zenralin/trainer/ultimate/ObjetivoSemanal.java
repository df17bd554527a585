/*
 * Plain data holder for a weekly goal: an integer goal type, a description and a double objetivokm
 * target. All three are set together in the constructor, and each can then be read and replaced
 * through its getter and setter.
 */
package zenralin.trainer.ultimate;

public class ObjetivoSemanal {

    String desc;
    int tipoObjetivo;
    double objetivokm;

    /**
     * Arguments are stored as given, with no range or null checks.
     */
    public ObjetivoSemanal(int itipoObjetivo, String idesc, double iobjetivokm){
        tipoObjetivo = itipoObjetivo;
        desc = idesc;
        objetivokm = iobjetivokm;
    }
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTipoObjetivo() {
        return tipoObjetivo;
    }

    public void setTipoObjetivo(int tipoObjetivo) {
        this.tipoObjetivo = tipoObjetivo;
    }

    public double getObjetivokm() {
        return objetivokm;
    }

    public void setObjetivokm(double objetivokm) {
        this.objetivokm = objetivokm;
    }
}
