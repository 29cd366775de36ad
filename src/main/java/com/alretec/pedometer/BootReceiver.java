/*
 * On this broadcast, moves any leftover current step count into today's stored total and then
 * restarts the step service and refreshes the widget. If today has no entry yet
 * (Integer.MIN_VALUE), the leftover becomes the entry; otherwise it is added. For example, 250
 * left over with 1000 stored gives 1250. Current steps are then reset to zero so the same steps
 * are not moved twice. If anything throws, it still tries to start the service.
 */
package com.alretec.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.util.AppContext;
import app.pedometer.ServiceStarter;
import app.pedometer.StepRepository;

import com.alretec.pedometer.widget.Widget;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i( "steptracker", "onReceive: boot" );
        try {
            StepRepository repo = StepRepository.getInstance( context );
            long dayKey = AppContext.getToday();
            int stepsToStore = repo.getCurrentSteps();
            if ( stepsToStore > 0 ) {
                Log.d( "steptracker", "on shutdown event failed:boot fixes" );
                if ( repo.getSteps( dayKey ) == Integer.MIN_VALUE ) {
                    repo.putSteps( dayKey, stepsToStore );
                } else {
                    repo.addSteps( dayKey, stepsToStore );
                }
                repo.setCurrentSteps( 0 );
            }
            ServiceStarter.startStepService( context.getApplicationContext(), new Intent() );
            Widget.update( context );
        } catch (Exception e) {
            e.printStackTrace();
            ServiceStarter.startStepService( context.getApplicationContext(), new Intent() );
        }
    }
}
