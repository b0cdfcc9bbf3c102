// Stand-in for DSBridge's CompletionHandler: carries an asynchronous bridge method's answer back to the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
