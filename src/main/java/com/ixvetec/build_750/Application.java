/*
 * Subclasses the platform Application class without overriding anything, so default application
 * behaviour applies.
 */
package com.ixvetec.build_750;

public class Application extends android.app.Application
{

}
