/*
 * Each of the three error callbacks first shows the localized M_LMSConnectionError message through
 * PlayerContext, then passes the same argument to the AiccPoster.ErrorHandler method it overrides.
 */
package com.zenvinor.player;

import com.zenvinor.util.AiccPoster;

// shows an LMS connection error message before the default error handling
public class PlayerAiccErrorHandler extends AiccPoster.ErrorHandler {
    
  public void showCloseError(Exception ex) {
    PlayerContext.getInstance().
         showMessage(PlayerContext.getInstance().resbundle.
                                      getString("M_LMSConnectionError"));
    // Calling super after the message keeps the inherited error handling on every path.
    super.showCloseError(ex);
  }
  
  public void showException(Exception ex) {
    PlayerContext.getInstance().
         showMessage(PlayerContext.getInstance().resbundle.
                                      getString("M_LMSConnectionError"));
    super.showException(ex);
  }
  
  public void showAiccError(String msg) {
    PlayerContext.getInstance().
         showMessage(PlayerContext.getInstance().resbundle.
                                    getString("M_LMSConnectionError"));
    super.showAiccError(msg);
  }
}
