package com.lormevio.accounting.vm.ad;

import com.lormevio.accounting.net.data.StartAdData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** 开屏规则：按当天请求次数选下一家广告，到达上限后换下一家，都用完时用打底广告。 */
@RunWith(RobolectricTestRunner.class)
public class RulerTest {
    private StartAdData.OtherAdvertsDTO config;

    private static OpenDTO ad(String name, int count, int defaultX) {
        OpenDTO dto = new OpenDTO();
        dto.name = name;
        dto.count = count;
        dto.waitTime = "4";
        dto.defaultX = defaultX;
        return dto;
    }

    @Before
    public void setUp() {
        SerialRuler.destory();
        ParallelRuler.destory();
        config = new StartAdData.OtherAdvertsDTO();
        config.open = new ArrayList<>(Arrays.asList(ad("csj", 2, 0), ad("gdt", 1, 1)));
    }

    @Test
    public void serialRulerMovesOnAtTheDailyLimit() {
        SerialRuler ruler = SerialRuler.getInstance(RuntimeEnvironment.getApplication());
        String splash = SerialRuler.RULER_TYPE_SPLASH;
        assertEquals("csj", ruler.check(splash, config, "").get("name"));
        assertEquals("gdt", ruler.getAdNext());
        ruler.update(splash, "csj", SerialRuler.RULER_ASK);
        ruler.update(splash, "csj", SerialRuler.RULER_ASK);
        assertEquals("gdt", ruler.check(splash, config, "").get("name"));
        ruler.update(splash, "gdt", SerialRuler.RULER_ASK);
        // 都到上限：打底广告
        assertEquals("gdt", ruler.check(splash, config, "").get("name"));
        // 次数按天存下：新实例读回
        SerialRuler.destory();
        assertEquals("gdt", SerialRuler.getInstance(RuntimeEnvironment.getApplication()).check(splash, config, "").get("name"));
        assertEquals("none", ruler.check(splash, null, "none").get("name"));
    }

    @Test
    public void serialRulerForgetsTheNextAdOfAnEarlierConfig() {
        SerialRuler ruler = SerialRuler.getInstance(RuntimeEnvironment.getApplication());
        String splash = SerialRuler.RULER_TYPE_SPLASH;
        config.open = new ArrayList<>(Arrays.asList(ad("ubix", 2, 0), ad("leshua", 1, 1)));
        ruler.check(splash, config, "");
        assertEquals("leshua", ruler.getAdNext());
        // 下发的列表里有空项：下一家无效，不沿用上次的
        config.open = new ArrayList<>(Arrays.asList(ad("csj", 2, 0), null, ad("gdt", 1, 1)));
        assertEquals("csj", ruler.check(splash, config, "").get("name"));
        assertNull(ruler.getAdNext());
    }

    @Test
    public void parallelRulerKeepsTheAdsUnderTheirLimit() {
        ParallelRuler ruler = ParallelRuler.getInstance(RuntimeEnvironment.getApplication());
        String splash = SerialRuler.RULER_TYPE_SPLASH;
        assertEquals(Arrays.asList("csj", "gdt"), ruler.check(splash, config));
        ruler.update(splash, "csj", SerialRuler.RULER_ASK);
        ruler.update(splash, "csj", SerialRuler.RULER_ASK);
        config.open = new ArrayList<>(Arrays.asList(ad("csj", 2, 0), ad("gdt", 1, 1)));
        assertEquals(Arrays.asList("gdt"), ruler.check(splash, config));
        ruler.update(splash, "gdt", SerialRuler.RULER_ASK);
        config.open = new ArrayList<>(Arrays.asList(ad("csj", 2, 0), ad("gdt", 1, 1)));
        assertEquals(Arrays.asList("gdt"), ruler.check(splash, config));
    }
}
