package wdf.dataobject;

/**
 * Implemented by objects that supply a transmission key and user value.
 */
public interface Transmittable 
{

    /**
     * 전송에 필요한 조건을 요구함.
     */
    public String getTransmissionKey();
    public long getTransmissionUser();
    
}
