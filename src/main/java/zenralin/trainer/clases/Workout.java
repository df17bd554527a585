package zenralin.trainer.clases;

/**
 * A group member's uploaded workout, as the server lists it in the group replies (read with Gson,
 * so the field names are those of the JSON). id is the server's; workoutid is the id on the
 * member's phone, the one its splits carry.
 */
public class Workout {

    int id;
    int workoutid;
    int userid;
    int week;
    int month;
    long durationvalor;
    String duration;
    String calories;
    String distance;
    String avgPace;
    double ritmo;
    String dateStart;
    String nombre;

    public int getId() {
        return id;
    }

    public int getWorkoutid() {
        return workoutid;
    }

    public int getUserid() {
        return userid;
    }

    public int getWeek() {
        return week;
    }

    public int getMonth() {
        return month;
    }

    public long getDurationvalor() {
        return durationvalor;
    }

    public String getDuration() {
        return duration;
    }

    public String getCalories() {
        return calories;
    }

    public String getDistance() {
        return distance;
    }

    public String getAvgPace() {
        return avgPace;
    }

    public double getRitmo() {
        return ritmo;
    }

    public String getdateStart() {
        return dateStart;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
