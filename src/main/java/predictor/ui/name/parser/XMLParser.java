package predictor.ui.name.parser;

import java.io.InputStream;
import java.util.List;

import predictor.ui.name.view.TopValue;

/**
 * xml解析的抽象接口类，定义具体的pull，sax，dom等方式实现的抽象方法，
 * 方便具体的解析类实现此接口
 */
public interface XMLParser {

    /**
     * 解析xml文件的方法
     */
    public <T> TopValue xmlParse(InputStream inputStream);

    /**
     * 将java对象序列化成xml文件的方法
     */
    public <T> String xmlSerializer(List<T> list);
}
