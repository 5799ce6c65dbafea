package cl.altaro.controllers.listeners;

/**
 * Handle Successful Response
 */


public interface ProcessedResult {
    <IResponse,IMethod> void processedResult(IResponse iResponse, IMethod iMethod);
    <IResponse,IMethod,IExtra> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra);
    <IResponse,IMethod,IExtra,INotification> void processedResult(IResponse iResponse, IMethod iMethod, IExtra iExtra,INotification notification);
}
