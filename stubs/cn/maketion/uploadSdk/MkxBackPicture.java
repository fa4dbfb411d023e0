// Stand-in for the card-scanning service's MkxBackPicture: receives a card's image file.
package cn.maketion.uploadSdk;

import java.io.File;

public interface MkxBackPicture {
    void onBack(File file);
}
