package com.renmevik.buraqvoip.main.activity;

/**
 * Finishes the held activity; activity must be set before run.
 */
class SignInActivity$3
        implements Runnable
{
    SignInActivity activity;
    @Override
    public void run()
    {
        activity.finish();
    }
}
