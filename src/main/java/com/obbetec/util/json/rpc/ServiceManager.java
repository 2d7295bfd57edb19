/*
 * Dispatches JSON-RPC requests to registered services for a target of type T and writes the reply.
 * Services are registered under their name and each alias in one map. execute parses the request
 * with a pooled parser, checks for the method, params and id members, detects the protocol version
 * and runs the matching service. It then serializes an id/result/error object in that version's
 * shape, optionally wrapped as a JSONP call. Parsers are reused between calls through a
 * synchronized stack.
 */
package com.obbetec.util.json.rpc;

import com.drabenix.util.Stack;
import com.obbetec.util.json.JSONArray;
import com.obbetec.util.json.JSONException;
import com.obbetec.util.json.JSONItem;
import com.obbetec.util.json.JSONNull;
import com.obbetec.util.json.JSONObjectHandler;
import com.obbetec.util.json.JSONParser;
import com.obbetec.util.json.JSONString;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * JSON data object manager. Services may be added/removed and the execute
 * method will process the requests from the readers and produce the output.
 *
 */
public class ServiceManager <T>
{
    /**
     * Maps each name and alias to its service; a later add with the same key replaces the earlier
     * entry.
     */
    private final Map<String, JSONService<T>> m_services = 
	new HashMap<String, JSONService<T>>();

    /**
     * Holds idle parsers for reuse; each was created by execute with a JSONObjectHandler, which
     * the cast on reuse relies on.
     */
    private final Stack<JSONParser<Object>> m_parsers = new Stack<JSONParser<Object>>();
    
    public final void add(JSONService<T> service)
    {
	m_services.put(service.getName(), service);
	// Aliases map to the same service object, so a lookup by any of its names reaches it.
	for ( final Iterator<String> iter = service.aliases() ; iter.hasNext(); )
	{
	    m_services.put(iter.next(), service);
	}
    }

    public final void remove(JSONService<T> service)
    {
	m_services.remove(service.getName());
	for ( final Iterator<String> iter = service.aliases() ; iter.hasNext(); )
	{
	    m_services.remove(iter.next());
	}
    }

    public void execute(final T target, final String callback, 
	    final Reader request, final Writer response) 
	    throws IOException, RPCException
    {
        JSONParser<Object> parser;
        JSONObjectHandler handler;
	// Take an idle parser or build one; the lock guards only the stack, so parsing itself runs
	// outside it and several calls can parse at once.
	synchronized(m_parsers)
	{
	    if ( m_parsers.isEmpty() )
	    {
		parser = new JSONParser<Object>();
		parser.setHandler(handler = new JSONObjectHandler());
	    }
	    else
	    {
		parser = m_parsers.pop();
		handler = (JSONObjectHandler) parser.getHandler();
	    }
	}
	parser.setReader(request);
	// Clears state left by the previous request this handler parsed.
	handler.reset();
	
        JSONItem node;
        try
        {
            parser.parse();
            node = handler.getObject();
        }
        catch (JSONException e)
        {
            throw new InvalidJSONRequestException(e);
        } finally {
            // The parser goes back to the pool whether parsing succeeded or threw.
            synchronized(m_parsers)
            {
        	m_parsers.push(parser);
            }
        }
        
        // A parse that yields no object is treated as malformed input.
        if ( node == null )
        {
            throw new InvalidJSONRequestException();
        }

        final JSONItem methodNode = node.getProperty("method");
        final JSONItem idNode = node.getProperty("id");
        final JSONItem paramsNode = node.getProperty("params");
        // The version is resolved before the required-member checks, so an unsupported version is
        // reported even when members are missing.
        final Version version = getVersion(node);

        // Checked in the order method, params, id, so only the first missing member is reported.
        if ( !methodNode.isDefined() )
        {
            throw new RequiredParameterException("method");
        }
        else if ( !paramsNode.isDefined() )
        {
            throw new RequiredParameterException("params");
        }
        else if ( !idNode.isDefined() )
        {
            throw new RequiredParameterException("id");
        }
        
        final String methodName = methodNode.toString();
        final JSONService<T> service = m_services.get(methodName);
        if ( service != null )
        {
            // Both start as JSON null and at most one is replaced, so a success leaves error null
            // and a CodedException leaves result null.
            JSONItem result = JSONNull.getInstance();
            JSONItem error = JSONNull.getInstance();
            
            try
            {
                result = service.execute(target, methodName, paramsNode);
            }
            catch (CodedException e)
            {
        	// The error becomes a two-element array of strings, [code, message].
        	error = new JSONArray(new JSONString(e.getCode()),
        		new JSONString(e.getMessage()));
            }
            catch (RuntimeException e)
            {
        	// Other unchecked failures are wrapped; nothing has been written to the response at
        	// this point.
        	throw new ServiceExecutionException(e);
            }
            
            //
            // JSON Padding if a value callback is specified
            //
            
            if ( callback != null )
            {
        	// Validated before the first write, so a rejected callback leaves the response
        	// untouched.
        	checkCallback(callback);
        	response.write(callback);
        	response.write('(');
            }
            
            //
            // Write the response with the JSON RPC version.
            //
            
            switch ( version )
            {
                case _1_0:
                    response1_0(response, result, error, idNode);
                    break;
                case _1_1:
                    response1_1(response, result, error, idNode);
                    break;
                case _2_0:
                    response2_0(response, result, error, idNode);
                    break;
            }
            
            if ( callback != null )
            {
        	// Closes the JSONP call, giving output such as cb({...});
        	response.write(")");
        	response.write(";");
            }
            
        }
        else
        {
            throw new UnknownServiceException(methodName);
        }
    }

    /**
     * Picks the protocol from the request: a version member must be 1.1, else a jsonrpc member
     * must be 2.0, else 1.0. version is checked first, so {"version":"1.1","jsonrpc":"2.0"} gives
     * 1.1 and {"version":"2.0"} throws.
     */
    private static Version getVersion(JSONItem node) 
    	throws UnknownProtocolVersionException
    {
        final JSONItem versionNode = node.getProperty("version");
        
        if ( versionNode.isDefined() )
        {
            if ( !versionNode.toString().equals("1.1") )
            {
                throw new UnknownProtocolVersionException(versionNode);
            }
            return Version._1_1;
        }
        final JSONItem jsonrpcNode = node.getProperty("jsonrpc");
        if ( jsonrpcNode.isDefined() )
        {
            if ( !jsonrpcNode.toString().equals("2.0") )
            {
                throw new UnknownProtocolVersionException(jsonrpcNode);
            }
            return Version._2_0;
        }
        return Version._1_0;
    }
    
    /**
     * All three writers emit id, result and error in the same order; the 1.1 and 2.0 writers only
     * prepend their version member.
     */
    private static void response1_0(final Writer response, 
    	final JSONItem result, final JSONItem error, final JSONItem idNode) 
    	throws IOException
    {
        response.write("{\"id\":");
        idNode.serialize(response);
        response.write(",\"result\":");
        result.serialize(response);
        response.write(",\"error\":");
        error.serialize(response);
        response.write('}');
    }
    
    private static void response1_1(final Writer response, 
    	final JSONItem result, final JSONItem error, final JSONItem idNode) 
    	throws IOException
    {
        response.write("{\"version\":\"1.1\",");
        response.write("\"id\":");
        idNode.serialize(response);
        response.write(",\"result\":");
        result.serialize(response);
        response.write(",\"error\":");
        error.serialize(response);
        response.write('}');
    }
    
    private static void response2_0(final Writer response, 
    	final JSONItem result, final JSONItem error, final JSONItem idNode) 
    	throws IOException
    {
        response.write("{\"jsonrpc\":\"2.0\",");
        response.write("\"id\":");
        idNode.serialize(response);
        response.write(",\"result\":");
        result.serialize(response);
        response.write(",\"error\":");
        error.serialize(response);
        response.write('}');
    }
    
    /**
     * Accepts only Java identifier-part characters, so cb_1 passes while jQuery.cb fails at the
     * dot.
     */
    private static void checkCallback(final String callback) 
    	throws InvalidJSONPCallbackException
    {
	final int length = callback.length();
	for (int i = 0; i < length; i++) 
	{
	    if ( !Character.isJavaIdentifierPart(callback.charAt(i)) )
	    {
		throw new InvalidJSONPCallbackException();
	    }
        }
    }
}
