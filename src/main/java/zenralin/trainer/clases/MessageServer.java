package zenralin.trainer.clases;

/**
 * Mensaje del servidor, leido con Gson por Util.procesaMessages.
 */
public class MessageServer {
}
