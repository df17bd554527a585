package zenralin.trainer.clases;

/**
 * A kind of workout tracked (walking 0, running 1) with its label; the code is the one saved
 * under "TYPETRACK".
 */
public class TypeTracking {

    String desc;
    int code;

    public TypeTracking(String desc, int code) {
        this.desc = desc;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
