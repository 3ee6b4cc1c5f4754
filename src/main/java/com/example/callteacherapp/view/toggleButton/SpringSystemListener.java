package com.example.callteacherapp.view.toggleButton;

/**
 * A SpringSystem will notify you whenever it is about to solve the state of all
 * springs on the next iteration of the physics solver using the onBeforeIntegration callback.
 * It will notify you again using the onAfterIntegration callback, after it solves the state
 * of all springs.
 * <p/>
 * This callback will also be called at the end of a physics step even if there was no
 * work to be done by the springs.
 */
public interface SpringSystemListener {

   /**
    * A spring system will invoke this when it is about to run iterations on the
    * physics solver to calculate spring motion.
    *
    * @param springSystem the spring system instance.
    */
   void onBeforeIntegrate(BaseSpringSystem springSystem);

   /**
    * A spring system will invoke this when it has finished running iterations on the
    * physics solver.
    *
    * @param springSystem the spring system instance.
    */
   void onAfterIntegrate(BaseSpringSystem springSystem);

}
