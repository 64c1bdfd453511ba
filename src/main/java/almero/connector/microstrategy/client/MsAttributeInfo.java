package almero.connector.microstrategy.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@Getter
@Setter
@ToString
@SuperBuilder(toBuilder = true)
public class MsAttributeInfo extends MsBaseObjectInfo {
    /**
     * Null unless set or added through addForms.
     */
    List<MsAttributeFieldInfo> forms;

    /**
     * Declaring Lombok's generated builder lets the added methods use its forms field and self().
     */
    public abstract static class MsAttributeInfoBuilder<C extends MsAttributeInfo, B extends MsAttributeInfoBuilder<C, B>>
            extends MsBaseObjectInfo.MsBaseObjectInfoBuilder<C, B> {

        // Appends to the forms collected so far instead of replacing them
        public B addForms(MsAttributeFieldInfo... forms) {
            // The list is copied first, so a builder from toBuilder() leaves the original's forms alone.
            this.forms = this.forms == null ? new ArrayList<>() : new ArrayList<>(this.forms);
            this.forms.addAll(Arrays.asList(forms));
            return self();
        }

        /**
         * An empty list adds nothing but still leaves forms as [] instead of null after build().
         */
        public B addForms(List<MsAttributeFieldInfo> forms) {
            this.forms = this.forms == null ? new ArrayList<>() : new ArrayList<>(this.forms);
            this.forms.addAll(forms);
            return self();
        }
    }
}
