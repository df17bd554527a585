package zenralin.trainer.ultimate;

/**
 * One entry of the control type list: its label and the code saved under KEY_TIPOCONTROLES
 * (1 distance, 2 average speed, 3 time).
 */
public class Controles {

    String control;
    int cod;

    public Controles(String icontrol, int icod) {
        control = icontrol;
        cod = icod;
    }

    public String getControl() {
        return control;
    }

    public int getCod() {
        return cod;
    }
}
