/*
 * Records a call to a public method of the running activity and replays it by reflection. One
 * constructor captures a live call with its uptime, name and arguments and logs itself to the
 * recorder at once. The other rebuilds an event from a text line, turning each argument into an
 * object through its class's String constructor. serialize writes that line form back, execute
 * resolves the method from the argument classes and invokes it, and getLanguage pulls the language
 * out of configuration calls.
 */
package com.zensatro.test.bean;

import android.app.Activity;
import android.os.SystemClock;

import com.zensatro.test.TestActivity;
import com.zensatro.test.util.TextFileUtils;

import java.lang.reflect.InvocationTargetException;

public class MethodEvent extends TestEvent
{
    // send method parameters
    private Object[] arguments;
    private String methodName;
    /**
     * False once any argument of a parsed line could not be rebuilt; execute then does nothing.
     */
    private boolean valid;

    // Construct from activity method
    public MethodEvent(TestActivity app, String method_name, Object... args)
    {
        super();
        // Uptime in milliseconds, not wall-clock time, so it restarts at boot and skips deep
        // sleep.
        this.time = SystemClock.uptimeMillis();
        this.methodName = method_name;
        this.arguments = args;
        this.app = app;
        this.valid = true;

        TestLogs.debug("Add method : " + method_name);

        // Registers with the recorder during construction, so building an event this way is itself
        // the act of recording it.
        this.app.getRecorder().logEvent(this);
    }

    // Construct from line of a file
    public MethodEvent(TestActivity app, String line)
    {
        super();
        // Tokens are time, method name, then pairs of class name and value split on single spaces;
        // "1500 setMode java.lang.Integer 3" gives time 1500, (4 - 2) / 2 = 1 argument slot, and
        // Integer 3.
        String[] tokens = line.split(" ");
        this.time = Long.parseLong(tokens[0]);
        this.methodName = tokens[1];

        this.arguments = new Object[(tokens.length - 2) / 2];

        this.app = app;
        this.valid = true;

        int index_arg = 2;
        for (int i = 0; index_arg < tokens.length; i++)
        {
            try
            {
                Class<?> argClass = Class.forName(tokens[index_arg]);
                Object argInstance = argClass;
                // A value of "null" keeps the Class object itself as the argument; execute reads
                // that as a null argument of that declared type.
                if (!tokens[index_arg + 1].equals("null"))
                {
                    argInstance = argClass.getConstructor(String.class).newInstance(
                            tokens[index_arg + 1]);
                }

                // On any failure below, this slot stays null and the event is marked invalid, but
                // parsing goes on so every bad argument gets logged.
                arguments[i] = argInstance;
                TestLogs.debug("Load method : " + methodName + " class : "
                        + tokens[index_arg] + " arg : " + tokens[index_arg + 1]);
            }
            catch (ClassNotFoundException e)
            {
                TestLogs.error("Argument type not found : " + tokens[index_arg]);
                TestLogs.exception(e);
                
                valid = false;
            }
            catch (NoSuchMethodException e)
            {
                TestLogs.error("No String constructor for argument type : "
                        + tokens[index_arg]);
                TestLogs.exception(e);
                
                valid = false;
            }
            catch (InstantiationException e)
            {
                TestLogs.error("Error create argument type "
                        + tokens[index_arg] + " with string "
                        + tokens[index_arg + 1]);
                TestLogs.exception(e);
                
                valid = false;
            }
            catch (IllegalAccessException e)
            {
                TestLogs.error("Error create argument type "
                        + tokens[index_arg] + " with string "
                        + tokens[index_arg + 1]);
                TestLogs.exception(e);
                
                valid = false;
            }
            catch (InvocationTargetException e)
            {
                TestLogs.error("Error create argument type "
                        + tokens[index_arg] + " with string "
                        + tokens[index_arg + 1]);
                TestLogs.exception(e);
                
                valid = false;
            }

            index_arg += 2;
        }
    }

    @Override
    public void execute ()
    {
        if (valid)
        {
            Class<?>[] classes;
            Object[] arguments;
            // Parallel arrays of parameter types and values are built from the stored arguments,
            // so getMethod matches their exact runtime classes.
            int l = this.arguments.length;
            
            classes = new Class<?>[l];
            arguments = new Object[l];
            
            for (int i = 0; i < l; i++)
            {
                classes[i] = this.arguments[i].getClass();
                arguments[i] = this.arguments[i];
                
                // A stored Class stands for a null argument: its type is used for the lookup and
                // null is passed.
                if (classes[i] == Class.class)
                {
                    classes[i] = (Class<?>) this.arguments[i];
                    arguments[i] = null;
                }
                
                // Integer arguments are matched against int parameters, so replayed methods must
                // declare int rather than Integer; invoke unboxes the value.
                if (this.arguments[i].getClass() == Integer.class)
                {
                    this.arguments[i] = ((Integer)this.arguments[i]).intValue();
                    classes[i] = Integer.TYPE;
                }
            }

            try
            {
                TestLogs.debug("Send the following method : " + this.methodName + " with following arguments : " + TextFileUtils.joinClassNames(classes));
                
                // getMethod searches public methods of the activity's class, inherited ones
                // included; any lookup or invocation failure is only logged.
                Activity a = (Activity) this.app.getContext();
                a.getClass().getMethod(this.methodName, classes).invoke(a, arguments);
            }
            catch (SecurityException e)
            {
                TestLogs.error("Error while sending the following method : " + this.methodName + " with following arguments : " + TextFileUtils.joinClassNames(classes));
                TestLogs.exception(e);
            }
            catch (NoSuchMethodException e)
            {
                TestLogs.error("Error while sending the following method : " + this.methodName + " with following arguments : " + TextFileUtils.joinClassNames(classes));
                TestLogs.exception(e);
            }
            catch (IllegalArgumentException e)
            {
                TestLogs.error("Error while sending the following method : " + this.methodName + " with following arguments : " + TextFileUtils.joinClassNames(classes));
                TestLogs.exception(e);
            }
            catch (IllegalAccessException e)
            {
                TestLogs.error("Error while sending the following method : " + this.methodName + " with following arguments : " + TextFileUtils.joinClassNames(classes));
                TestLogs.exception(e);
            }
            catch (InvocationTargetException e)
            {
                TestLogs.error("Error while sending the following method : " + this.methodName + " with following arguments : " + TextFileUtils.joinClassNames(classes));
                TestLogs.exception(e);
            }
        }
    }

    @Override
    public String serialize ()
    {

        // Prefixed with "#!" and ended with a newline, one event per line.
        String ret = new String("#!" + this.time + " " + this.methodName);

        for (Object arg : this.arguments)
        {
            String s = arg.toString();
            
            // A value with a space would break the space-separated format, so it is written as
            // null and comes back as a null argument of its type.
            if (s.indexOf(" ") != -1)
                s = null;
            
            // substring(6) drops the "class " prefix of Class.toString, leaving the full name
            // Class.forName takes on reload; Integer 3 adds " java.lang.Integer 3".
            ret += " " + arg.getClass().toString().substring(6) + " " + s;
        }

        ret += "\n";

        return ret;
    }

    
    public Type getType ()
    {
        return TestEvent.Type.METHOD;
    }
    
    // First argument of a language configuration method, or an empty string
    public String getLanguage()
    {
        String lang = "";
        // Only these three method names count; any other call, or one without arguments, yields
        // the empty string.
        if((methodName.compareTo("configureLanguage")==0 ||  methodName.compareTo("configure")==0 || methodName.compareTo("onConfigureLanguage")==0)
           && arguments.length > 0)
        {
            lang = arguments[0].toString();
        }

       return lang;
            
    }
    
}
