package zenralin.trainer.clases;

/**
 * Base de las pantallas que muestran y envian entrenamientos (con action bar de soporte).
 */
public class ActividadBaseEnvioWorkout extends Actividad {
}
