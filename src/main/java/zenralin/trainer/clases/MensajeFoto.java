package zenralin.trainer.clases;

/**
 * Comentario de una foto, como lo entrega el servidor (ws_getFondos, obtener_mensajes_foto).
 */
public class MensajeFoto {

	private String _name;
	private String _texto;
	private String _fecha;
	private int _cuentalike;

	public MensajeFoto(String name, String texto) {
		this._name = name;
		this._texto = texto;
	}

	public String get_name() {
		return _name;
	}

	public String get_texto() {
		return _texto;
	}

	public String get_fecha() {
		return _fecha;
	}

	public int get_cuentalike() {
		return _cuentalike;
	}
}
