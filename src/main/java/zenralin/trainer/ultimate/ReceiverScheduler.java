package zenralin.trainer.ultimate;

import zenralin.services.Scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Recibe la alarma repetida de TrainerActivity.startAlarm y arranca Scheduler, que envia el ultimo
 * entrenamiento pendiente.
 */
public class ReceiverScheduler extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, Scheduler.class));
	}
}
