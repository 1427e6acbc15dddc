/*
 * Gson maps the "Suras_Name" JSON array into the surah list; a missing key leaves it null.
 */
package app.surah.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurahResponse {
    @SerializedName("Suras_Name")
    private List<Surah> surahs;

    public List<Surah> getSurahs() {
        return surahs;
    }
}
