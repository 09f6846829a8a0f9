package com.ellevio.lib.dev.rfid.module.event;

import com.ellevio.lib.dev.rfid.type.ActionState;
import com.ellevio.lib.dev.rfid.type.ResultCode;

/**
 * Callback contract for module progress and results. The commandId argument of onResult is typed
 * as ActionState, so it carries the action that finished rather than a command enum. The progress
 * and total values go to onResult and onEvent unchanged.
 */
public interface IModuleEventListener {

    /**
     * Notify the listener of action state
     *
     * @param state Action State
     *
     */
    void onActionState(ActionState state);

    /**
     * Notify the listener of result code
     *
     * @param code      Result code
     * @param commandId Command Id
     * @param msg       Message
     * @param param     Params
     * @param progress  Progress
     * @param total     Total
     *
     */
    void onResult(ResultCode code, ActionState commandId, String msg, String param, int progress, int total);

    /**
     * Notify the listener of event
     *
     * @param msg      Message
     * @param progress Progress
     * @param total    Total
     *
     */
    void onEvent(String msg, int progress, int total);
}
