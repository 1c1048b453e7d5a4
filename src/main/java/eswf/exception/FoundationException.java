package eswf.exception;

import eswf.dataobject.Map;

/**
 * Foundation 프레임워크의 모든 에러를 포괄하는 예외처리 클래스입니다.
 * 
 */
public abstract class FoundationException extends Exception
{
    private static final long serialVersionUID = -6545779358458515840L;

    private int code = 0;

    public FoundationException()
    {
    }

    public FoundationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public FoundationException(String message)
    {
        super(message);
    }

    public FoundationException(Throwable cause)
    {
        super(cause);
    }

    public void setCode(int i)
    {
        this.code = i;
    }

    public int getCode()
    {
        return this.code;
    }
    
    /**
     * 원인(cause) 체인을 따라가 최초 원인이 된 예외를 반환합니다. <br>
     * 원인이 없으면 이 예외 자신을 반환합니다.
     * 
     * @return 최초 원인 예외
     */
    public Throwable getOriginalCause(){
        Throwable t = this;
        while(true){
            if(t.getCause()==null){
                break;
            }
            t=t.getCause();
        }        
        return t;
    }
    
    public abstract Map getLogProperties();
}
