/*
 * A fade task that holds one FadeText at a time. If the new object's stripped text equals the
 * current one's, both are marked complete so that the text appears without fading again; otherwise
 * the new one is reset to its start colour.
 */
package com.zenvinor.awt;

class FadeTextThread extends FadePaintThread { 
  
  public FadeTextThread(){
    super();
  }
  
  public void setFadeObject( IAnimate obj ) {
    FadeText localObj;
    FadeText newObj;
    if (animateObjs.size() == 0 ) {
      localObj = null;
    } else {
      localObj = (FadeText)animateObjs.firstElement();
    }
    newObj = (FadeText)obj;
    if ( localObj != null ) {
      if ( localObj.getStrippedText().equals( newObj.getStrippedText()) ) {
        localObj.setAnimationComplete( true );
        newObj.setAnimationComplete( true );
      } else {
        newObj.setAnimationComplete( false );
      }
    } else {
      newObj.setAnimationComplete( false );
    }
    super.setFadeObject( obj );
  }
}
