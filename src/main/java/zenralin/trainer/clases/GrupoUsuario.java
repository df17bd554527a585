/*
 * Holds one group member's data and training totals for the week and the month: elapsed seconds,
 * accumulated kilometres and training counts. Implements Parcelable so it can be passed between
 * Android components, and Comparable so a list of members can be sorted by monthly kilometres. The
 * Parcel constructor and writeToParcel must read and write the fields in the same order.
 */
package zenralin.trainer.clases;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor reads from a Parcel, so instances come from CREATOR unless something else
 * builds them without calling a constructor.
 */
public class GrupoUsuario implements Parcelable, Comparable<GrupoUsuario> {

    int idgrupo;
    int idgrupouser;
    int iduserdata;
    int admitido;
    String nombre;
    int entrenamientoos;
    int seg_tiempo_semana;
    int seg_tiempo_mes;
    float kmacum_semana;
    float kmacum_mes;
    int entrenamientos_semana;
    int entrenamientos_mes;

    /**
     * The read order must match writeToParcel exactly: four ints, the name, five ints, then the
     * two floats last. The floats are declared earlier in the class but travel at the end, so
     * moving a line here without changing writeToParcel shifts every later value.
     */
    protected GrupoUsuario(Parcel in) {
        idgrupo = in.readInt();
        idgrupouser = in.readInt();
        iduserdata = in.readInt();
        admitido = in.readInt();
        nombre = in.readString();
        entrenamientoos = in.readInt();
        seg_tiempo_semana = in.readInt();
        seg_tiempo_mes = in.readInt();
        entrenamientos_semana = in.readInt();
        entrenamientos_mes = in.readInt();
        kmacum_semana = in.readFloat();
        kmacum_mes = in.readFloat();
    }

    public int getIdgrupo() {
        return idgrupo;
    }

    public void setIdgrupo(int idgrupo) {
        this.idgrupo = idgrupo;
    }

    public int getIdgrupouser() {
        return idgrupouser;
    }

    public void setIdgrupouser(int idgrupouser) {
        this.idgrupouser = idgrupouser;
    }

    public int getIduserdata() {
        return iduserdata;
    }

    public void setIduserdata(int iduserdata) {
        this.iduserdata = iduserdata;
    }

    public int getAdmitido() {
        return admitido;
    }

    public void setAdmitido(int admitido) {
        this.admitido = admitido;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getEntrenamientoos() {
        return entrenamientoos;
    }

    public void setEntrenamientoos(int entrenamientoos) {
        this.entrenamientoos = entrenamientoos;
    }

    /**
     * Android calls this to rebuild members from a Parcel; newArray supplies typed arrays of the
     * requested size.
     */
    public static final Parcelable.Creator<GrupoUsuario> CREATOR = new Parcelable.Creator<GrupoUsuario>() {
        @Override
        public GrupoUsuario createFromParcel(Parcel in) {
            return new GrupoUsuario(in);
        }

        @Override
        public GrupoUsuario[] newArray(int size) {
            return new GrupoUsuario[size];
        }
    };

    public float getKmacum_semana() {
        return kmacum_semana;
    }

    public void setKmacum_semana(float kmacum_semana) {
        this.kmacum_semana = kmacum_semana;
    }

    public float getKmacum_mes() {
        return kmacum_mes;
    }

    public void setKmacum_mes(float kmacum_mes) {
        this.kmacum_mes = kmacum_mes;
    }

    public int getSeg_tiempo_semana() {
        return seg_tiempo_semana;
    }

    public void setSeg_tiempo_semana(int seg_tiempo_semana) {
        this.seg_tiempo_semana = seg_tiempo_semana;
    }

    public int getSeg_tiempo_mes() {
        return seg_tiempo_mes;
    }

    public void setSeg_tiempo_mes(int seg_tiempo_mes) {
        this.seg_tiempo_mes = seg_tiempo_mes;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only plain values and a string, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads: ids and admission flag, name, the five
        // int counters and times, then the week and month kilometres.
        dest.writeInt(idgrupo);
        dest.writeInt(idgrupouser);
        dest.writeInt(iduserdata);
        dest.writeInt(admitido);
        dest.writeString(nombre);
        dest.writeInt(entrenamientoos);
        dest.writeInt(seg_tiempo_semana);
        dest.writeInt(seg_tiempo_mes);
        dest.writeInt(entrenamientos_semana);
        dest.writeInt(entrenamientos_mes);
        dest.writeFloat(kmacum_semana);
        dest.writeFloat(kmacum_mes);
    }

    public int getEntrenamientos_semana() {
        return entrenamientos_semana;
    }

    public void setEntrenamientos_semana(int entrenamientos_semana) {
        this.entrenamientos_semana = entrenamientos_semana;
    }

    public int getEntrenamientos_mes() {
        return entrenamientos_mes;
    }

    public void setEntrenamientos_mes(int entrenamientos_mes) {
        this.entrenamientos_mes = entrenamientos_mes;
    }

    // Ordena por kilometros acumulados en el mes
    @Override
    public int compareTo(GrupoUsuario otro) {
        // Sorts in ascending order of monthly kilometres: 12.5 against 30.0 gives -1, so the
        // member with fewer kilometres sorts first. If either value is NaN, both tests are false
        // and the result is 0.
        return kmacum_mes < otro.kmacum_mes ? -1 : kmacum_mes > otro.kmacum_mes ? 1 : 0;
    }
}
