package eswf.flex;

import java.util.Map;

/**
 * 클라이언트에서 호출된 데스크립터에 대한 클라이언트 인증, 권한, 접근 로깅 등을 수행하기 위해서 요청이 필터링 될 수 있도록 지원합니다.<br>
 * 구현하고자 하는 필터링 정책 클래스는 FlexFilter 인터페이스를 구현해야 하며 flex.config 설정의 flex-filters에 filter의 클래스명을 추가해야 합니다.<br>
 * 입력 필터는 등록된 순서대로, 출력 필터는 등록의 역순으로 수행됩니다.
 * 
 * 
 * @see eswf.flex.SessionAuthenticateFilter
 * @see eswf.flex.AccessLogFilter
 * 
 */
public interface FlexFilter
{
    /**
     * FlexFilter 입력 필터
     * 
     * @param data
     *            이 입력 필터에 전달되는 FlexClient가 요청한 요청 데이터입니다.
     * @throws Exception
     */
    public void inputFilter(Map data) throws Exception;

    /**
     * FlexFilter 출력 필터. 서비스에 의해서 결과가 생산되었을때 호출됩니다.
     * 
     * @param data
     *            서비스 수행 결과 데이터입니다.
     * @throws Exception
     */
    public void outputFilter(Map data) throws Exception;
}
