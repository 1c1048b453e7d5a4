package wdf.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import org.apache.log4j.Logger;

import wdf.core.factory.FCClassBroker;

/**
 * Invokes methods reflectively by name.  When a method is overloaded, an
 * exact match of the parameter classes (matchParametersEquals) is tried
 * first; failing that, a method whose parameters accept the arguments
 * (matchParametersIsInstance) is used.
 */
public class FCObjectProcessor
{

    protected Object cTarget = null;
    protected static FCClassBroker classes = null;
    static Logger logger = Logger.getLogger( FCObjectProcessor.class );

    public FCObjectProcessor()
    {
        if ( classes == null )
        {
            classes = FCClassBroker.getClassBroker();
            if ( classes == null )
            {
                try
                {
                    classes = new FCClassBroker();
                }
                catch ( Exception e )
                {
                    System.out.println( "Exception setting up class broker " + e );
                }
            }
        }
    }

    /**
     * DOES NOT LOOK AT POLYMORPHISM TO DETERMINE THE MATCH.
     */
    public static boolean matchParametersEquals( Class param1[], Object param2[] )
    {
        if ( param1.length == ( param2 == null ? 0 : param2.length ) )
        {
            for ( int j = 0; j < param1.length; j++ )
            {
                // NOTE doesn't look at polymorphism. A null argument is no exact match.
                if ( param2[j] == null || param1[j] != param2[j].getClass() )
                    return false;
            }
            return true;
        }
        return false;
    }

    public static boolean matchParametersIsInstance( Class param1[], Object param2[] )
    {
        if ( param1.length == ( param2 == null ? 0 : param2.length ) )
        {
            for ( int j = 0; j < param1.length; j++ )
            {
                // A primitive parameter takes its boxed argument; a null fits any object parameter.
                Class type = param1[j].isPrimitive() ? java.lang.reflect.Array.get( java.lang.reflect.Array.newInstance( param1[j], 1 ), 0 ).getClass() : param1[j];
                if ( param2[j] == null ? param1[j].isPrimitive() : !type.isInstance( param2[j] ) )
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * NOTE...THIS COULD PROCESS A SEQUENCE, BUT IT IS LIMITED TO A SINGLE METHOD CALL
     * Not that useful to have a 'processor' that is recursive and returns vectors of vectors
     * etc.  In the event of finds most finds will occur on the main class, but might
     * include something like 'getName()' as in.  findArtifact( "SA", filterobj, "getName" )
     */
    public Object execute( String obj, String meth, Object moreparam[] ) throws FCException
    {
        InvocationTargetException t = null;
        Object ret = null;
        Class c = null;
        Method m = null;

        try
        {
            // find
            if ( ( c = findClass( obj ) ) == null )
                throw new FCException( FCErrors.CLASS_DOES_NOT_EXIST );
            // create
            cTarget = c.newInstance();
            if ( ( m = findMethod( c, meth, moreparam ) ) == null )
                throw new FCException( FCErrors.METHOD_NOT_FOUND_IN_CLASS );
            // execute (public methods)
            ret = m.invoke( cTarget, moreparam );
        }
        catch ( Exception e )
        {
            logger.error( "Exception in FCObjectProcessor class: " + obj + "\r\n\tmethod: " + meth + "\r\n\texception: " + e );
            e.printStackTrace( System.out );
            if ( e instanceof InvocationTargetException )
            {
                t = ( InvocationTargetException ) e;
                logger.error( "Target Exception = " + t.getTargetException() );
                FCException fcexception = null;
                if ( t.getTargetException() instanceof FCException )
                {
                    fcexception = ( FCException ) t.getTargetException();
                    fcexception.setStackTraceMsg( t.getTargetException().getLocalizedMessage() );
                    throw fcexception;
                }
                // system doesn't know what this is
                fcexception = new FCException( t.getTargetException().toString() );
                fcexception.setStackTraceMsg( t.getTargetException().getLocalizedMessage() );
                throw fcexception;
            }
            else
            {
                if ( e instanceof FCException )
                    throw ( FCException ) e;
                else
                {
                    // wrap it otherwise
                    throw new FCException( e.toString() );
                }
            }
        }
        return ret;
    }

    /**
     * This method should be called from an outside class without casting.  It
     * allows for null pointer checks, etc.  Best of all it allows for capturing
     * a method that is of return type parameterized vector.  Just harder to
     * do with straight up invokes.
     */
    public Object execute( Object targ, Vector routines ) throws FCException
    {
        // no matches - can return the value ( null, etc.) as that is what it is...
        return getObjectValue( targ, routines, 0 );
    }

    /**
     * Performs the FCClassBroker loookup in the try catch for RMI etc.
     */
    public Class findClass( String c )
    {
        try
        {
            return FCClassBroker.findClass( c );
        }
        catch ( Exception e )
        {
            return null;
        }
    }

    /**
     * Looks at Method names and Parameter types and makes a best guess as to
     * actual match.  This is important to it will execute on a remote server
     * and not need to be constrained by any particular implementation.
     *
     * Look at ALL of the parameters, and determine if there are any complete
     * matches.  If so, run that method and return.  Otherwise look at all polymorphic
     * candidates and call the first one found.  Note that this may not be the right
     * thing, because abstract 'toString( Object o)' may be matched before a more
     * specific method that is worked with say a particular instance of an Object like
     * myObject.Height...
     */
    public static Method findMethod( Class c, String theMethodName, Object params[] )
    {
        if ( c == null )
            return null; // failed...
        Method method = null;
        Method tmpMethod = null;
        Method methods[] = c.getDeclaredMethods();

        for ( int i = 0; i < methods.length; i++ )
        {
            if ( methods[i].getName().equals( theMethodName ) )
            {
                method = methods[i];
                Class[] ptypes = method.getParameterTypes();
                // check for exact match.  If found return now.
                if ( matchParametersEquals( ptypes, params ) )
                {
                    return method;
                }
                // enclosed within the if equals..
                if ( matchParametersIsInstance( ptypes, params ) )
                {
                    tmpMethod = method;
                    // and continue to look for exact match
                }
            }
        }
        if ( tmpMethod != null ) // non-null value
        {
            return tmpMethod;
        }
        return findMethod( c.getSuperclass(), theMethodName, params );
    }

    /**
     *  Pick out the stuff from the bean - this just mean find a parameter
     *  and return it, or call a function and return the value.
     *  The driver function here is easy to optimize:
     *
     *  1)  get the routine
     *  2)  if it returns a Vector ( with values get the relavent
     *      pieces out of the vector
     *
     *  How about conditional methods?????  int badbal = methods.getBadBalances( 5 );
     *  SHOULD BE HANDLED VIA VARIABLE HANDLING ON FINDS AND SHOULD RETURN VECTOR OR NULL!!!!!
     *
     *
     */
    protected Object getObjectValue( Object target, Vector routines, int starting ) throws FCException
    {
        // We have to check if we have a Vector - If so then we run
        // the query recursively and keep the data in the same Vector.
        // Note we don't worry about dissociating it if the query failed.  This is
        // because all of the objects would have to be LOADED IN MEMORY and that
        // is VERY BAD.  e.g. don't get Art Sheet from projects...etc.
        // This generic algorithm has the problem.
        Object co = target;
        Vector pV = new Vector();
        Vector cV = new Vector();
        Vector pVV = new Vector();
        for ( int i = starting; i < routines.size(); i++ )
        {
            // this Vector stuff is too jumbled
            if ( co instanceof Vector )
            {
                cV = ( Vector ) co;
                pV.removeAllElements();
                for ( int j = 0; j < cV.size(); j++ )
                {
                    if ( ( co = getRoutineResult( cV.elementAt( j ), ( String ) routines.elementAt( i ) ) ) != null )
                    {
                        if ( co instanceof Vector )
                        {
                            // flattened: the loop applies the remaining routines to each element
                            FCUtilities.copyVector( pV, ( Vector ) co );
                        }
                        else
                            pV.addElement( co );
                    }
                }
                // safe copy (note copyVector method is different that way we're doing it here:)
                pVV.removeAllElements();
                FCUtilities.copyVector( pVV, pV );
                co = pVV;
            }
            else
            {
                if ( ( co = getRoutineResult( co, ( String ) routines.elementAt( i ) ) ) == null )
                {
                    return null;
                }
            }
        }
        return co;
    }

    /**
     * Invokes the named public no-argument method on the target.  Array
     * results are returned as a Vector.
     */
    protected Object getRoutineResult( Object target, String theMethod )
    {
        Method[] tmethods = null;
        Object o = null;

        if ( target == null || theMethod == null )
            return null;
        try
        {
            tmethods = target.getClass().getMethods();
        }
        catch ( Exception e )
        {
            System.err.println( "Exception getting methods" + e );
            return null;
        }
        for ( int i = 0; i < tmethods.length; i++ )
        {
            if ( tmethods[i].getName().equals( theMethod ) )
            {
                try
                {
                    if ( tmethods[i].getParameterTypes().length == 0 )
                    {
                        o = tmethods[i].invoke( target, null );
                        if ( o != null && o.getClass().isArray() )
                        {
                            return FCUtilities.arrayToVector( ( Object[] ) o );
                        }
                        else
                            return o;
                    }
                }
                catch ( Exception e )
                {
                    System.err.println( "Got exception invoking method " + tmethods[i].getName() + "\r\n\t" + e );
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
