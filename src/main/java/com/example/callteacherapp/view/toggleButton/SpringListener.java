package com.example.callteacherapp.view.toggleButton;

/**
 * The SpringListener interface defines a listener that you setup to be notified of physics events on
 * a spring. This is the main pattern you will use when working with rebound.
 */
public interface SpringListener {

   /**
    * A spring will invoke this whenever its currentValue moves. This is
    * done only after processing of a physics solver iteration is complete.
    *
    * @param spring the spring
    */
   void onSpringUpdate(Spring spring);

   /**
    * A spring will call this method whenever any spring goes from
    * being at rest to active. A spring at rest is in equilibrium and is no longer
    * solving for equilibrium. In a {@link BaseSpringSystem} you
    * can get equilibrium events grouped when the entire system is at rest. See
    * {@link SpringSystemListener#onBeforeIntegrate(BaseSpringSystem)}
    *
    * @param spring the spring
    */
   void onSpringActivate(Spring spring);

   /**
    * A spring will call this whenever it goes from the activate
    * state to the at rest state.
    *
    * @param spring the spring
    */
   void onSpringAtRest(Spring spring);

   /**
    * A spring will call this whenever its end state changes
    *
    * @param spring the spring
    */
   void onSpringEndStateChange(Spring spring);
}
