/*
 * Holds only the empty ResponseTarget marker that HttpResponseHandler keeps as its target.
 */
package app.http;

public class ResponseHolder
{
    public interface ResponseTarget
    {

    }
}
